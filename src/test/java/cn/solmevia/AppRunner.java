package cn.solmevia;

import android.os.Environment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;

/**
 * The host's part: the backend replacement runs before the application starts, and its classes
 * stay outside Robolectric's sandbox so that tests and the program talk to one server.
 */
public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		BackendServer.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver")
				.build();
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		return HostLifecycle.class;
	}

	/**
	 * Robolectric's activity thread has no SDK sandbox service, and the SDK 35 launch of an
	 * ActivityGroup child (LocalActivityManager) asks it when this platform flag is on: the host
	 * turns the flag off, as on a device without the SDK sandbox.
	 */
	public static class HostLifecycle extends DefaultTestLifecycle {
		@Override
		public void beforeTest(Method method) {
			super.beforeTest(method);
			// a device with its storage card mounted
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Class<?> flags = com.android.sdksandbox.flags.Flags.class;
			Object real = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
			if (!Proxy.isProxyClass(real.getClass())) {
				Class<?> type = com.android.sdksandbox.flags.FeatureFlags.class;
				Object off = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
						(proxy, m, args) -> m.getName().equals("sandboxActivitySdkBasedContext")
								? Boolean.FALSE : m.invoke(real, args));
				ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", off);
			}
		}
	}
}
