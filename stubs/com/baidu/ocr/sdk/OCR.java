/* Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): the cloud's answer to a picture is read from
 * the file beside it named like it plus ".json" (card.png -> card.png.json), in the service's
 * documented JSON form, and parsed into the SDK's models. Listeners are called on the main thread. */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class OCR {
    /** The picture has no readable answer (no .json file, or not valid JSON). */
    public static final int NO_ANSWER = 1;
    /** The API key or the secret key is empty. */
    public static final int NO_KEY = 2;
    private static final long TOKEN_SECONDS = 30L * 24 * 3600;

    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /**
     * The token is made here from the two keys, so the same pair always yields the same token, and
     * no request goes out. The real SDK asks the service for the token and reports an error for
     * keys it rejects, while this stub rejects only empty ones.
     */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
            post(listener, null, new OCRError(NO_KEY, "empty API key or secret key"));
            return;
        }
        String key = UUID.nameUUIDFromBytes((ak + ":" + sk).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        post(listener, new AccessToken("24." + key + "." + TOKEN_SECONDS,
                System.currentTimeMillis() + TOKEN_SECONDS * 1000), null);
    }

    public void recognizeAccurateBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        answer(params, listener, (json, text) -> new GeneralResult(json));
    }

    public void recognizeBusinessLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        answer(params, listener, (json, text) -> new OcrResponseResult(text));
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        answer(params, listener, (json, text) -> new BankCardResult(json.getJSONObject("result")));
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        answer(params, listener, (json, text) -> new IDCardResult(json, params.getIdCardSide()));
    }

    private interface Parser<T> {
        T parse(JSONObject json, String text) throws JSONException;
    }

    private <T> void answer(OcrRequestParams params, OnResultListener<T> listener, Parser<T> parser) {
        File file = params.getImageFile();
        try {
            String text = new String(Files.readAllBytes(new File(file.getPath() + ".json").toPath()), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(text);
            if (json.has("error_code")) {
                // The service's own error answer
                post(listener, null, new OCRError(json.getInt("error_code"), json.optString("error_msg")));
            } else {
                post(listener, parser.parse(json, text), null);
            }
        } catch (Exception e) {
            post(listener, null, new OCRError(NO_ANSWER, "no answer for " + file + ": " + e));
        }
    }

    private <T> void post(OnResultListener<T> listener, T result, OCRError error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onResult(result);
            }
        });
    }
}
