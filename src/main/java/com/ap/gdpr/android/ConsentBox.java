/*
 * Builds and shows an AlertDialog whose content is an AgreementView over the consents listed by
 * AirpushGdpr, and wires the dialog's three native buttons to that view. The buttons start hidden
 * when the dialog shows. The view then reports page by page which ones to show, and the box hides
 * the whole button panel when all three are gone. Choices go to the consent listener, which by
 * default records agree or disagree through AirpushGdpr.setUserConsent with the current time, and
 * the view's close request dismisses the dialog. AirpushGdpr.init must have run before a box is
 * built, since the constructor already reads the consent list.
 */
package com.ap.gdpr.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ap.gdpr.AirpushGdpr;
import com.ap.gdpr.internal.IRegisteredConsentType;

import java.util.List;

/**
 * Class for showing consent dialog window
 */
@SuppressWarnings("unused")
public final class ConsentBox {
    /**
     * Shared and stateless, so one instance serves every box; it records agree and disagree and
     * ignores later.
     */
    public static final AgreementView.OnConsentListener DEFAULT_CONSENT_LISTENER = new DefaultConsentListener();

    /**
     * Static, so the single delayed retry in show is used up for the whole process, across every
     * box, not once per box.
     */
    private static boolean retryHit = false;

    /**
     * Read in the constructor and refreshed only by the delayed retry in show.
     */
    private List<IRegisteredConsentType> listOfConsentsForShowing;

    private String agreeButtonText;
    private String disagreeButtonText;
    private String laterButtonText;
    /**
     * Off by default. The neutral button is then hidden in onShow and stays hidden, because
     * ButtonsAndTitleListener changes it only when this is true.
     */
    private boolean enableLaterButton;

    private AgreementView agreementView;
    private AgreementView.OnNativeButtonVisibilityChangeListener buttonsAndTitleListener;
    private AgreementView.OnCloseWindowListener dialogCloser;
    /**
     * Set the first time show builds a dialog; while it is non-null, later show calls do nothing,
     * even after the dialog is dismissed.
     */
    private AlertDialog dialog;
    private DialogInterface.OnShowListener dialogInitializer;
    private DialogInterface.OnShowListener onShowListener;
    private DialogInterface.OnDismissListener onDismissListener;
    private AgreementView.OnConsentListener onConsentListener;

    private Activity activity;

    /**
     * Constructor for make instance of consent box
     * @param currentActivity activity object, which must be show consent box
     */
    public ConsentBox(Activity currentActivity) {
        this.agreeButtonText = "Agree";
        this.disagreeButtonText = "Disagree";
        this.laterButtonText = "Later";
        this.enableLaterButton = false;
        this.buttonsAndTitleListener = new ButtonsAndTitleListener();
        this.dialogInitializer = new DialogInitializer();
        this.dialogCloser = new DialogCloser();
        this.onShowListener = null;
        this.onDismissListener = null;
        this.onConsentListener = DEFAULT_CONSENT_LISTENER;
        this.activity = currentActivity;
        // Throws NullPointerException from AirpushGdpr if init has not been called yet.
        this.listOfConsentsForShowing = AirpushGdpr.getListOfConsentsForShowing();
    }

    /**
     * Allows to set custom agree button text
     * @param agreeButtonText custom text
     */
    public void setAgreeButtonText(String agreeButtonText) {
        // Null is refused. The text only takes effect if it is set before show builds the dialog,
        // since the builder reads it then.
        if (agreeButtonText == null) {
            throw new IllegalArgumentException("Text shouldn't be as null");
        }

        this.agreeButtonText = agreeButtonText;
    }

    /**
     * Allows to set custom disagree button text
     * @param disagreeButtonText custom text
     */
    public void setDisagreeButtonText(String disagreeButtonText) {
        if (disagreeButtonText == null) {
            throw new IllegalArgumentException("Text shouldn't be as null");
        }

        this.disagreeButtonText = disagreeButtonText;
    }

    /**
     * Allows to set custom later button text
     * @param laterButtonText custom text
     */
    public void setLaterButtonText(String laterButtonText) {
        if (laterButtonText == null) {
            throw new IllegalArgumentException("Text shouldn't be as null");
        }

        this.laterButtonText = laterButtonText;
    }

    /**
     * Sets visibility of later button
     * @param enabled virtual later button, default is false
     */
    public void setEnableLaterButton(boolean enabled) {
        this.enableLaterButton = enabled;
    }

    /**
     * Allows to set show listener for detect when dialog was appear
     * @param onShowListener listener for listen dialog show event
     */
    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    /**
     * Allows to set dismiss listener for detect when dialog was closed
     * @param onDismissListener listener for listen dialog dismiss event
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Allows to change consent action. Custom consent listener will be change default logic. For more information, look AgreementView class.
     * @param consentListener custom consent listener object
     */
    public void setOnConsentListener(AgreementView.OnConsentListener consentListener) {
        // Passed to the AgreementView when show builds it, so it must be set before show; null
        // means choices are not reported and nothing is stored.
        this.onConsentListener = consentListener;
    }

    /**
     * Shows dialog with possible agreed info
     */
    public void show() {
        // A box builds its dialog at most once; repeated calls do nothing.
        if (dialog == null) {
            // An empty list shows nothing now; at most one delayed retry per process is scheduled.
            if (listOfConsentsForShowing.size() == 0) {
                // Retry once after a delay, when the list may be filled
                if (!retryHit) {
                    retryHit = true;
                    // After 5 seconds the list is fetched again and show runs once more, unless the
                    // activity has been closed by then. If it is still empty, nothing is shown and
                    // no further retry happens.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (activity.isFinishing() || activity.isDestroyed()) {
                                        return;
                                    }
                                    listOfConsentsForShowing = AirpushGdpr.getListOfConsentsForShowing();
                                    show();
                                }
                            },
                            5 * 1000
                    );
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The consent listener is attached before the dialog exists, so the first page's
                // choice is already reported.
                agreementView = new AgreementView(activity, listOfConsentsForShowing);
                agreementView.setOnConsentListener(onConsentListener);
                // The buttons get null listeners here; DialogInitializer installs the real click
                // handlers once the dialog is shown.
                builder
                        .setView(agreementView)
                        .setPositiveButton(agreeButtonText, null)
                        .setNegativeButton(disagreeButtonText, null)
                        .setNeutralButton(laterButtonText, null);

                dialog = builder.create();
                // These listeners call dialog.getButton, which returns the buttons only after the
                // dialog has been shown.
                agreementView.setOnNativeButtonVisibilityChangeListener(buttonsAndTitleListener);
                agreementView.setOnCloseWindowListener(dialogCloser);
                dialog.setOnShowListener(dialogInitializer);
                // A null dismiss listener is accepted and simply leaves the dialog without one.
                dialog.setOnDismissListener(onDismissListener);
                dialog.show();
            }
        }
    }

    private final class DialogCloser implements AgreementView.OnCloseWindowListener {
        @Override
        public void onClose() {
            // Dismissing fires the caller's dismiss listener, if one was set.
            dialog.dismiss();
        }
    }

    private final class ButtonsAndTitleListener implements AgreementView.OnNativeButtonVisibilityChangeListener {
        @Override
        public void onChangeAgreeButtonVisibility(boolean isVisible) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            // Each change re-checks all three buttons, so the panel is hidden only after the last
            // visible one goes.
            hidePanelIfAllButtonsGone();
        }

        @Override
        public void onChangeDisagreeButtonVisibility(boolean isVisible) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            hidePanelIfAllButtonsGone();
        }

        @Override
        public void onChangeLaterButtonVisibility(boolean isVisible) {
            // With the later button disabled, the page's request is ignored and the neutral button
            // keeps the GONE state set in onShow.
            if (enableLaterButton) {
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }

            hidePanelIfAllButtonsGone();
        }

        @Override
        public void onChangeTitle(String title) {
        }

        @SuppressWarnings("ConstantConditions")
        private void hidePanelIfAllButtonsGone() {
            Button agree = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button disagree = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button later = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

            // The agree button's parent is the starting point for the walk in
            // setVisibilityIfItIsPanel.
            if (agree.getVisibility() == View.GONE &&
                    disagree.getVisibility() == View.GONE &&
                    later.getVisibility() == View.GONE) {
                setVisibilityIfItIsPanel((View)agree.getParent(), View.GONE);
            } else {
                setVisibilityIfItIsPanel((View)agree.getParent(), View.VISIBLE);
            }
        }

        @SuppressWarnings("ConstantConditions")
        private void setVisibilityIfItIsPanel(View panel, int viewVisibility) {
            ViewGroup parent = ((ViewGroup)panel.getParent());
            if (parent != null) {
                if (parent.getChildCount() != 1) {
                    panel.setVisibility(viewVisibility);
                } else {
                    setVisibilityIfItIsPanel(parent, viewVisibility);
                }
            }
        }
    }

    private final class DialogInitializer implements DialogInterface.OnShowListener {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            // The buttons exist only once the dialog is shown, so they are hidden and wired here
            // rather than when the dialog is built.
            Button agreeButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button disagreeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button laterButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

            // All three start hidden until the visibility listener reports the flags of the first
            // page.
            agreeButton.setVisibility(View.GONE);
            disagreeButton.setVisibility(View.GONE);
            laterButton.setVisibility(View.GONE);

            // Setting the button's own click listener replaces AlertDialog's handler, which would
            // dismiss the dialog, so the dialog stays open while the view moves through pages.
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    agreementView.agree();
                }
            });

            disagreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    agreementView.disagree();
                }
            });

            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    agreementView.later();
                }
            });

            // The caller's show listener runs after this setup, so it sees the buttons already
            // hidden and wired.
            if (onShowListener != null) {
                onShowListener.onShow(dialogInterface);
            }
        }
    }

    private static final class DefaultConsentListener implements AgreementView.OnConsentListener {
        @Override
        public void onAgree(IRegisteredConsentType registeredConsentType) {
            AirpushGdpr.setUserConsent(registeredConsentType, System.currentTimeMillis(), true);
        }

        @Override
        public void onDisagree(IRegisteredConsentType registeredConsentType) {
            AirpushGdpr.setUserConsent(registeredConsentType, System.currentTimeMillis(), false);
        }

        @Override
        public void onLater(IRegisteredConsentType registeredConsentType) {

        }
    }
}
