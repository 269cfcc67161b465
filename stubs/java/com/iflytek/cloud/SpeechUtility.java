/* Stand-in for iFlytek MSC's SpeechUtility: the speech engine set-up with the app's
 * "appid=..." parameters. There is no iFlytek engine here (the app speaks through Android's
 * TextToSpeech in SpeechSynthesizerUtils); this logs the parameters it was given. */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        Log.d("SpeechUtility", "created for " + context.getPackageName() + " with " + params);
        return new SpeechUtility();
    }
}
