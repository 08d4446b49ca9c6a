// Stand-in for the Freshchat SDK's FAQ options, which are not served here. It holds only what the app
// calls.
package com.freshchat.consumer.sdk;

public class FaqOptions {

    private boolean categoriesAsGrid, contactUsOnAppBar, contactUsOnFaqScreens, contactUsOnFaqNotHelpful;

    public FaqOptions showFaqCategoriesAsGrid(boolean show) {
        categoriesAsGrid = show;
        return this;
    }

    public FaqOptions showContactUsOnAppBar(boolean show) {
        contactUsOnAppBar = show;
        return this;
    }

    public FaqOptions showContactUsOnFaqScreens(boolean show) {
        contactUsOnFaqScreens = show;
        return this;
    }

    public FaqOptions showContactUsOnFaqNotHelpful(boolean show) {
        contactUsOnFaqNotHelpful = show;
        return this;
    }

    String screenTitle() {
        return (categoriesAsGrid ? "FAQs (grid)" : "FAQs")
                + (contactUsOnAppBar || contactUsOnFaqScreens || contactUsOnFaqNotHelpful ? "\nContact us" : "");
    }
}
