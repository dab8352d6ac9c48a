/*
 * Stacks one hidden WebView per registered consent, each loading its consent type's URL, and shows
 * them one at a time as a paged flow. Each page gets its own GdprJsInterface, exposed to the page
 * as GdprSdk, which records the native buttons the page hides and turns agree, disagree, later or
 * close into a move to the next page. moveToNextPage shows the next WebView, reports its button
 * flags and title to the visibility listener and hides the current one; past the last page it asks
 * the close listener to close. The flow starts when page 0 first finishes loading, and the host
 * acts on the current page through agree, disagree and later.
 */
package com.ap.gdpr.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ap.gdpr.internal.IRegisteredConsentType;

import java.util.List;

/**
 * View object for show dialog with web views inside
 */
@SuppressLint("ViewConstructor")
public final class AgreementView extends RelativeLayout {
    /**
     * Index of the visible page. It is -1 before the flow starts and equals the page count once
     * the last page has been passed.
     */
    private int pageIndex;

    /** Set once page 0 has finished loading and the flow has started. */
    private boolean started;

    /**
     * One bridge per consent, in the same order as the child WebViews, so index i refers to both.
     */
    private GdprJsInterface[] registeredConsentTypes;

    private OnConsentListener onConsentListener;
    private OnNativeButtonVisibilityChangeListener onNativeButtonVisibilityChangeListener;
    private OnCloseWindowListener onCloseWindowListener;

    public AgreementView(Context context, List<IRegisteredConsentType> listOfConsents) {
        super(context);

        this.registeredConsentTypes = new GdprJsInterface[listOfConsents.size()];

        for (int i = 0; i < listOfConsents.size(); i++) {
            IRegisteredConsentType type = listOfConsents.get(i);
            GdprJsInterface jsInterface = new GdprJsInterface(type);
            this.registeredConsentTypes[i] = jsInterface;
            final WebView wv = new WebView(context);
            wv.loadUrl(jsInterface.getRegisteredConsentType().getConsentType().getUrl());
            wv.getSettings().setJavaScriptEnabled(true);
            // The bridge is added only above API 16, where just @JavascriptInterface methods are
            // exposed; on older devices the pages get no GdprSdk object.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                wv.addJavascriptInterface(this.registeredConsentTypes[i], "GdprSdk");
            }

            final int finalI = i;
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Posting defers the start until the current callback has returned, and the
                    // started flag makes sure the flow starts once.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first page finishing starts the flow, by resetting to -1
                            // and showing page 0. Later loads of page 0 leave the flow as it is.
                            if (finalI == 0 && !started) {
                                started = true;
                                pageIndex = -1;
                                moveToNextPage();
                            }
                        }
                    });
                }
            });

            // Every page starts hidden; moveToNextPage makes exactly one visible at a time.
            wv.setVisibility(GONE);
            addView(wv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        // The flow has not started, so agree, disagree and later do nothing until page 0 has
        // loaded.
        pageIndex = -1;
    }

    /**
     * Added OnConsentListener object, which will be invoked by clicking on java script interfaces
     * @param listener consent listener object
     */
    public void setOnConsentListener(OnConsentListener listener) {
        this.onConsentListener = listener;
    }

    /**
     * Added listener object, which will be invoked by showing/hiding native buttons in dialog. See implementation in ConsentBox class.
     * @param listener visibility change listener object
     */
    public void setOnNativeButtonVisibilityChangeListener(OnNativeButtonVisibilityChangeListener listener) {
        this.onNativeButtonVisibilityChangeListener = listener;
    }

    /**
     * Added listener object, which will be invoked if need close dialog. See implementation in ConsentBox class.
     * @param listener window close listener object
     */
    public void setOnCloseWindowListener(OnCloseWindowListener listener) {
        this.onCloseWindowListener = listener;
    }

    /**
     * Method for invoking java script interface agree method
     */
    public void agree() {
        // The range check makes this a no-op before the flow starts (-1) and after the last page
        // (page count).
        if (pageIndex >= 0 && pageIndex < registeredConsentTypes.length) {
            registeredConsentTypes[pageIndex].agree();
        }
    }

    /**
     * Method for invoking java script interface disagree method
     */
    public void disagree() {
        if (pageIndex >= 0 && pageIndex < registeredConsentTypes.length) {
            registeredConsentTypes[pageIndex].disagree();
        }
    }

    /**
     * Method for invoking java script interface later method
     */
    public void later() {
        if (pageIndex >= 0 && pageIndex < registeredConsentTypes.length) {
            registeredConsentTypes[pageIndex].later();
        }
    }

    /**
     * Notifies the close window listener
     */
    public void close() {
        performCloseWindow();
    }

    /**
     * Posted so the work runs on the UI thread even when a JavaScript bridge method, which runs on
     * a WebView background thread, calls it. Trace with two pages: from -1 it shows page 0 and
     * sets 0; from 0 it shows page 1, hides page 0 and sets 1; from 1 it finds no page 2, closes,
     * hides page 1 and sets 2.
     */
    private void moveToNextPage() {
        post(new Runnable() {
            @Override
            public void run() {
                // pageIndex is read when the runnable runs, not when it is posted, so two quick
                // calls advance two pages.
                int nextPageId = pageIndex + 1;
                if (nextPageId < registeredConsentTypes.length) {
                    WebView wv = (WebView) getChildAt(nextPageId);
                    wv.setVisibility(VISIBLE);
                    if (onNativeButtonVisibilityChangeListener != null) {
                        onNativeButtonVisibilityChangeListener.onChangeAgreeButtonVisibility(registeredConsentTypes[nextPageId].isAgreeButtonEnabled());
                        onNativeButtonVisibilityChangeListener.onChangeDisagreeButtonVisibility(registeredConsentTypes[nextPageId].isDisagreeButtonEnabled());
                        onNativeButtonVisibilityChangeListener.onChangeLaterButtonVisibility(registeredConsentTypes[nextPageId].isLaterButtonEnabled());
                        onNativeButtonVisibilityChangeListener.onChangeTitle(wv.getTitle());
                    }
                } else {
                    performCloseWindow();
                }

                // Once pageIndex has reached the page count, a further call only closes again and
                // leaves the index where it is.
                if (pageIndex >= 0) {
                    if (pageIndex < registeredConsentTypes.length) {
                        getChildAt(pageIndex).setVisibility(GONE);
                    } else {
                        performCloseWindow();
                        return;
                    }
                }

                pageIndex++;
            }
        });
    }

    private void performCloseWindow() {
        if (onCloseWindowListener != null) {
            onCloseWindowListener.onClose();
        }
    }

    /**
     * Bridge for one page. Its button flags start true and can only be cleared by the page. They
     * are read only when moveToNextPage shows that page, so a page must hide buttons before it is
     * shown for the native buttons to change.
     */
    private class GdprJsInterface {
        private IRegisteredConsentType registeredConsentType;
        private boolean agreeButtonEnabled;
        private boolean disagreeButtonEnabled;
        private boolean laterButtonEnabled;

        GdprJsInterface(IRegisteredConsentType registeredConsentType) {
            this.registeredConsentType = registeredConsentType;
            this.agreeButtonEnabled = true;
            this.disagreeButtonEnabled = true;
            this.laterButtonEnabled = true;
        }

        IRegisteredConsentType getRegisteredConsentType() {
            return registeredConsentType;
        }

        boolean isAgreeButtonEnabled() {
            return agreeButtonEnabled;
        }

        boolean isDisagreeButtonEnabled() {
            return disagreeButtonEnabled;
        }

        boolean isLaterButtonEnabled() {
            return laterButtonEnabled;
        }

        @JavascriptInterface
        public void hideAgreeNativeButton() {
            this.agreeButtonEnabled = false;
        }

        @JavascriptInterface
        public void hideDisagreeNativeButton() {
            this.disagreeButtonEnabled = false;
        }

        @JavascriptInterface
        public void hideLaterNativeButton() {
            this.laterButtonEnabled = false;
        }

        @JavascriptInterface
        public void agree() {
            // The listener is told first and the page advances after; a null listener only skips
            // the report.
            if (onConsentListener != null) {
                onConsentListener.onAgree(this.registeredConsentType);
            }

            moveToNextPage();
        }

        @JavascriptInterface
        public void disagree() {
            if (onConsentListener != null) {
                onConsentListener.onDisagree(this.registeredConsentType);
            }

            moveToNextPage();
        }

        @JavascriptInterface
        public void later() {
            if (onConsentListener != null) {
                onConsentListener.onLater(this.registeredConsentType);
            }

            moveToNextPage();
        }

        @JavascriptInterface
        public void close() {
            // Advances without reporting any choice; on the last page this leads to the close
            // listener.
            moveToNextPage();
        }
    }

    /**
     * Receives the choice made on a page, with that page's registered consent.
     */
    public interface OnConsentListener {
        void onAgree(IRegisteredConsentType registeredConsentType);
        void onDisagree(IRegisteredConsentType registeredConsentType);
        void onLater(IRegisteredConsentType registeredConsentType);
    }

    /**
     * Told, each time a page is shown, which native buttons that page keeps and the page's title.
     */
    public interface OnNativeButtonVisibilityChangeListener {
        void onChangeAgreeButtonVisibility(boolean isVisible);
        void onChangeDisagreeButtonVisibility(boolean isVisible);
        void onChangeLaterButtonVisibility(boolean isVisible);
        void onChangeTitle(String title);
    }

    public interface OnCloseWindowListener {
        void onClose();
    }
}
