/*
 * Runs continuous Mandarin dictation through the SpeechRecognizer SDK as a presenter. Both
 * startRecognition variants create a fresh recognizer, configure it and attach a listener. While
 * keepListening is true, that listener restarts listening after each end of speech, each result
 * and error code 10118. Recognition therefore continues until pauseRecognition clears the flag or
 * stopRecognition destroys the recognizer. Each result arrives as JSON, is flattened to text by
 * parseResult and goes to a callback. The no-argument overload uses the callback field inherited
 * from PresenterBase.
 */
package cn.selsatix.task.voice;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.presenter.PresenterBase;
import com.selsatix.task.presenter.PresenterCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 科大讯飞语音识别处理类
 *
 */

public class IflytekVoiceInput extends PresenterBase {
    private static final String TAG = "n";

    /**
     * Passed to createRecognizer on every start.
     */
    private AppCompatActivity activity;
    /**
     * Replaced on every start and set to null by stopRecognition. Each listener callback checks it
     * for null before restarting.
     */
    private SpeechRecognizer recognizer;
    /**
     * Both start methods set this and only pauseRecognition clears it. Every restart check in the
     * listeners requires it to be true.
     */
    private boolean keepListening = false;

    /**
     * Logs only on code 0; a failed init is not reported any further.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code == 0) {
                AppLog.logDebug(TAG, "Init success");
            }
        }
    };

    public IflytekVoiceInput(AppCompatActivity activity, PresenterCallback callback) {
        super(callback);
        this.activity = activity;

        // Init voice input engine with the app id.
        SpeechUtility.createUtility(SelsaTixApplicationBase.getInstance(), "appid=YOUR_IFLYTEK_APP_ID");
    }

    @Override
    public final void startRecognition(final PresenterCallback callback) {
        // The flag is raised before the listener exists, so even the first end of speech leads to
        // a restart.
        keepListening = true;
        recognizer = SpeechRecognizer.createRecognizer(activity, initListener);
        configureRecognizer();

        if (callback != null) {
            // onStart fires before listening begins, even if the SDK reports an error later.
            callback.onStart();
        }

        RecognizerListener recognizerListener = new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] bytes) {
                if (callback != null) {
                    callback.onVolumeChanged(volume);
                }
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
                // Listening restarts only when the SDK has stopped and no pause was requested; the
                // isListening check stops it from starting twice.
                if (recognizer != null && !recognizer.isListening() && keepListening) {
                    recognizer.startListening(this);
                }
            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                String result = parseResult(recognizerResult.getResultString());
                if (callback != null && !TextUtils.isEmpty(result)) {
                    callback.onResult(result);
                }
                if (recognizer != null && !recognizer.isListening() && keepListening) {
                    recognizer.startListening(this);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // Maps SDK error codes onto the caller's codes: 10118 becomes 0 and is
                // recoverable, 20006 becomes 3, and every other code becomes 4. For example, error
                // 10118 restarts listening without calling back, while 20006 calls onError(3).
                int speechErrorCode = 0;
                if (speechError.getErrorCode() == 10118) {
                    speechErrorCode = 0;
                } else if (speechError.getErrorCode() == 20006) {
                    speechErrorCode = 3;
                } else {
                    speechErrorCode = 4;
                }

                if (speechErrorCode == 0) {
                    // Keep listening.
                    if (recognizer != null && !recognizer.isListening() && keepListening) {
                        recognizer.startListening(this);
                    }
                } else if (callback != null) {
                    // A non-recoverable error ends the session: listening is reported but not
                    // restarted.
                    callback.onError(speechErrorCode);
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            }
        };

        recognizer.startListening(recognizerListener);
    }

    @Override
    public final boolean startRecognition() {
        keepListening = true;
        recognizer = SpeechRecognizer.createRecognizer(activity, initListener);
        configureRecognizer();

        if (recognizer == null) {
            return false;
        }

        RecognizerListener recognizerListener = new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] bytes) {
                if (callback != null) {
                    callback.onVolumeChanged(volume);
                }
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
                if (recognizer != null && !recognizer.isListening() && keepListening) {
                    recognizer.startListening(this);
                }
            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                String result = parseResult(recognizerResult.getResultString());
                if (callback != null && !TextUtils.isEmpty(result)) {
                    callback.onResult(result);
                }
                if (recognizer != null && !recognizer.isListening() && keepListening) {
                    recognizer.startListening(this);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                int speechErrorCode = 0;
                if (speechError.getErrorCode() == 10118) {
                    speechErrorCode = 0;
                } else if (speechError.getErrorCode() == 20006) {
                    speechErrorCode = 3;
                } else {
                    speechErrorCode = 4;
                }
                // Same mapping as in the callback overload: 10118 restarts listening, 20006
                // reports 3, and anything else reports 4.
                if (speechErrorCode == 0) {
                    // Keep listening.
                    if (recognizer != null && !recognizer.isListening() && keepListening) {
                        recognizer.startListening(this);
                    }
                } else if (callback != null) {
                    callback.onError(speechErrorCode);
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            }
        };

        recognizer.startListening(recognizerListener);
        // True means listening was requested, not that the SDK accepted it.
        return true;
    }

    @Override
    public final void stopRecognition() {
        // Parent cleanup runs first; then the recognizer is stopped, cancelled and destroyed.
        // Setting it to null makes any late listener callback skip its restart.
        super.stopRecognition();
        if (recognizer != null) {
            recognizer.stopListening();
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * Settings go only to a non-null recognizer and must be applied before startListening. Every
     * start creates a new recognizer, so both start methods call this again.
     */
    private void configureRecognizer() {
        // 设置参数
        // 简体中文
        if (recognizer != null) {
            recognizer.setParameter("language", "zh_cn");
            // 普通话
            recognizer.setParameter("accent", "mandarin");
            recognizer.setParameter("vad_eos", "1000");
            recognizer.setParameter("asr_ptt", "0");
        }
    }

    /**
     * Joins the first candidate "w" of each entry in "ws", taken from that entry's "cw" list. For
     * example, {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives "你好". Empty or null input is
     * returned unchanged. On malformed JSON the words collected so far are returned, which may be
     * "".
     */
    private static String parseResult(String resultString) {
        if (TextUtils.isEmpty(resultString)) {
            return resultString;
        }
        StringBuilder result = new StringBuilder();
        try {
            JSONTokener tokener = new JSONTokener(resultString);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject candidate = items.getJSONObject(0);
                String word = candidate.getString("w");

                result.append(word);
            }
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, e.getMessage(), e);
        }
        return result.toString();
    }

    @Override
    public final void pauseRecognition() {
        if (recognizer != null) {
            // The flag is cleared before stopListening, so the SDK's later end-of-speech and
            // result callbacks do not restart listening. The recognizer is kept rather than
            // destroyed.
            keepListening = false;
            recognizer.stopListening();
        }
    }
}
