// Stand-in for the ad SDK's banner, which can't be had here: a plain grey bar with the word "Ad".
package cn.solrelin.adsystem;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class SolrelinAd extends TextView {

	public SolrelinAd(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}

	public void removeAd() {
		setVisibility(View.GONE);
	}
}
