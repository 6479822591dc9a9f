package id;

import org.cocos2dx.javascript.R;

/** Resource ids of the strings the native side reads. */
public final class StringIds {
    public static final int webClientId = R.string.default_web_client_id;

    private StringIds() {}
}
