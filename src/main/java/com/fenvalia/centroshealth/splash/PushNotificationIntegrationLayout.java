/*
 * An onboarding view that asks the user whether to turn on push notifications. The skip link posts
 * event 7 with no message through the app's EventChangeManager right away. The continue button
 * instead opens a confirmation dialog. Choosing OK stores true under "pushNotificationKey" in user
 * preferences and then posts the same event 7, so listeners can tell the two paths apart only by
 * the stored preference. Cancel just closes the dialog, and the view stays on screen.
 */
package com.fenvalia.centroshealth.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.earlylook.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushNotificationIntegrationLayout extends RelativeLayout {

    private static final Logger logger = LoggerFactory.getLogger(PushNotificationIntegrationLayout.class);
    private Button btnNotification;
    private Context mContext;
    private TextView skipText;

    /**
     * The preference is written before the event is posted, and apply() updates the in-memory
     * preferences at once, so a listener reading "pushNotificationKey" during event 7 already sees
     * true.
     */
    private DialogInterface.OnClickListener positiveClickListener = (dialog, which) -> {
        logger.info("user has choose push notification on.");
        CentrosHealth.getUserPreferences().edit().putBoolean("pushNotificationKey", true).apply();
        CentrosHealth.getEventChangeManager().notifyChange(7, null);
    };

    private DialogInterface.OnClickListener negativeClickListener = ((dialog, which) -> {
        dialog.dismiss();
    });


    /**
     * The context is kept because the button's dialog is shown against it.
     */
    public PushNotificationIntegrationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // With attachToRoot true the inflated children go under this RelativeLayout, which is why
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_notification_integration, this, true);
        btnNotification = (Button)findViewById(R.id.btnNotifiContinue);
        skipText = findViewById(R.id.skipTextView);
        skipText.setOnClickListener(v -> {
            logger.info("User has skipped push notification integration.");
            CentrosHealth.getEventChangeManager().notifyChange(7, null);
        });
        btnNotification.setOnClickListener(v -> {
            CustomAlertDialog.show(mContext, getResources().getString(R.string.push_noti_title),
                    getResources().getString(R.string.msg_push_notification_onboarding), mContext.getString(R.string.ok), positiveClickListener,
                    mContext.getString(R.string.cancel), negativeClickListener);
        });
    }
}
