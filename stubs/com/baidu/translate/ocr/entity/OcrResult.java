/* Stand-in for the Baidu picture-translation SDK (com.baidu.translate.ocr.entity): a picture's
 * translated lines. */
package com.baidu.translate.ocr.entity;

import java.util.List;

public class OcrResult {
    private final List<OcrContent> contents;

    public OcrResult(List<OcrContent> contents) {
        this.contents = contents;
    }

    public List<OcrContent> getContents() {
        return contents;
    }
}
