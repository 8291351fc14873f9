// Stand-in for the iFlytek MSC SDK's SpeechError: a recognition error (none is raised here).
package com.iflytek.speech;

public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;
}
