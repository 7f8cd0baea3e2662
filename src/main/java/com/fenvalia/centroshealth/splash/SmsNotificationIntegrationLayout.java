/*
 * An onboarding view for SMS opt-in. The skip link posts event 7 with no message through
 * EventChangeManager. The opt-in button builds an Intent whose action comes from
 * IntentEnum.ACTION_SMS_OPTIN and passes it to the hosting context, cast to
 * FragmentChangeListener. The view therefore must be inflated with a context that implements
 * FragmentChangeListener; otherwise the cast fails with ClassCastException on the first tap.
 */
package com.fenvalia.centroshealth.splash;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.earlylook.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsNotificationIntegrationLayout extends RelativeLayout {

    private static final Logger logger = LoggerFactory.getLogger(SmsNotificationIntegrationLayout.class);
    private TextView skipText;
    private Button btnSMSOptin;
    private Context mContext;


    public SmsNotificationIntegrationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaching to this view keeps the skip and opt-in controls inside it, so the lookups
        // below resolve against its own children.
        LayoutInflater.from(context).inflate(R.layout.layout_sms_integration, this, true);
        btnSMSOptin = (Button)findViewById(R.id.btnSmsOptin);
        skipText = findViewById(R.id.skipTextView);
        skipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.info("User has skipped sms integration.");
                CentrosHealth.getEventChangeManager().notifyChange(7, null);
            }
        });

        btnSMSOptin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is handed on rather than started here, and the host chooses the
                // screen from its action string.
                Intent webViewIntent = new Intent(IntentEnum.ACTION_SMS_OPTIN.getActionString());
                ((FragmentChangeListener) mContext).changeFragment(webViewIntent);
            }
        });
    }
}
