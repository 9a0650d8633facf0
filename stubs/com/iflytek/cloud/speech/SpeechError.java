// Stand-in for iFlytek's SpeechError: why speaking failed.
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {

    SpeechError(String message) {
        super(message);
    }
}
