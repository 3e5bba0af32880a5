// Stand-in for LeCloud SDK's SdkPrividerJsContext (com.lecloud.js.event): the SDK-side context
// that owns a JS bridge. JavaJsProxy only keeps it and hands it to CompatibleWebView.init().
package com.lecloud.js.event;

public class SdkPrividerJsContext {
}
