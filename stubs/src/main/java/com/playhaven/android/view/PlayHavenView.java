/*
 * Stand-in for the PlayHaven SDK's content view (stubs/); see PlayHaven. It shows the placement's
 * name; a tap closes it (NoThanks). Content that sells or rewards is dismissed with the purchase
 * (BUNDLE_DATA_PURCHASE) or the rewards (BUNDLE_DATA_REWARD) in the data.
 */
package com.playhaven.android.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.playhaven.android.Placement;
import com.playhaven.android.PlayHaven;

public class PlayHavenView extends FrameLayout {
    public static final String BUNDLE_DATA_PURCHASE = "data.purchase";
    public static final String BUNDLE_DATA_REWARD = "data.reward";

    public enum DismissType {
        NoThanks,
        Purchase,
        Reward,
        BackButton
    }

    private final Placement placement;
    private PlayHavenListener listener;

    public PlayHavenView(Context context, Placement placement) {
        super(context);
        this.placement = placement;
        TextView text = new TextView(context);
        text.setText(placement.getPlacementTag());
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        setBackgroundColor(0xFF202060);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dismiss(DismissType.NoThanks, null);
            }
        });
        PlayHaven.record("show " + placement.getPlacementTag());
    }

    public Placement getPlacement() {
        return placement;
    }

    public void setPlayHavenListener(PlayHavenListener listener) {
        this.listener = listener;
    }

    public void dismiss(DismissType dismissType, Bundle data) {
        if (listener != null) {
            listener.viewDismissed(this, dismissType, data);
        }
    }
}
