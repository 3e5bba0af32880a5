/*
 * Reuses the detail tab's helpers and fragment to show guarantee texts and then images. Blank
 * texts and images without a source are dropped, and a null guarantee gives an empty tab.
 */
package ah;

import cn.solmevia.bean.product.ProductGuarantee;

import java.util.ArrayList;

import tab.TabPage;

/**
 * Builds the "正品保障" tab of the product screen: the guarantee texts, then its images.
 */
public class GuaranteeTabFactory {

    private GuaranteeTabFactory() {
    }

    public static TabPage create(ProductGuarantee guarantee) {
        ArrayList<String> texts = new ArrayList<>();
        ArrayList<String> images = new ArrayList<>();
        if (guarantee != null) {
            if (guarantee.getTexts() != null) {
                for (String text : guarantee.getTexts()) {
                    // Each text goes through addText, so null or empty entries are dropped.
                    DetailTabFactory.addText(texts, text);
                }
            }
            DetailTabFactory.addImages(images, guarantee.getImages());
        }
        return DetailTabFactory.InfoTab.newInstance(texts, images);
    }
}
