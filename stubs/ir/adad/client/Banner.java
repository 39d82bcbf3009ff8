// Stand-in for the Adad ad SDK's banner, which no registry serves: a plain view marking the ad's place.
package ir.adad.client;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Banner extends View {
    public Banner(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#ffd54f"));
    }
}
