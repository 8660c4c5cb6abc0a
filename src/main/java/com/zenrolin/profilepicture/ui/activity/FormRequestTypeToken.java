package com.zenrolin.profilepicture.ui.activity;

import com.google.gson.reflect.TypeToken;
import com.zenrolin.profilepicture.bean.FormRequestId;

/**
 * Gson 解析表格识别请求应答用的类型
 */
class FormRequestTypeToken extends TypeToken<FormRequestId> {
    FormRequestTypeToken(FormResultActivity activity) {
    }
}
