// Stand-in for the Adad ad SDK, which no registry serves: it only lets the menu's RELEASE code run.
package ir.adad.client;

import android.content.Context;

public class Adad {
    public static void initialize(Context context) {
    }
}
