/*
 * Speaks text through one system TextToSpeech engine shared via getInstance. The engine
 * initializes asynchronously, so startSpeaking parks any text the engine refuses in waiting, and
 * onInit, once successful, sets Chinese and plays the parked texts in order.
 */
package com.obvozo.app.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语音播报（推送到达时读出 voiceWarn）。讯飞合成引擎不可用，改用系统 TextToSpeech；
 * 引擎还没准备好时先记下文字，准备好后再读。
 */
public class SpeechSynthesizerUtils implements TextToSpeech.OnInitListener {

    private static SpeechSynthesizerUtils instance;

    private final TextToSpeech tts;
    private final List<String> waiting = new ArrayList<String>();

    private SpeechSynthesizerUtils(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    public static synchronized SpeechSynthesizerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechSynthesizerUtils(context);
        }
        return instance;
    }

    /**
     * 开始播报，打断正在读的内容（和讯飞 startSpeaking 一样）
     */
    public synchronized void startSpeaking(String text) {
        if (TextUtils.isEmpty(text)) {
            Log.w("SpeechSynthesizer", "没有要播报的文字");
            return;
        }
        // The text doubles as the utterance id; before init finishes, speak reports failure, which
        // is why the text is parked rather than dropped.
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text) != TextToSpeech.SUCCESS) {
            waiting.add(text);
        }
    }

    @Override
    public synchronized void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Log.e("SpeechSynthesizer", "语音引擎初始化失败 " + status);
            return;
        }
        tts.setLanguage(Locale.CHINESE);
        // QUEUE_ADD plays parked texts one after another instead of each cutting off the previous
        // one.
        for (String text : waiting) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
        }
        waiting.clear();
    }
}
