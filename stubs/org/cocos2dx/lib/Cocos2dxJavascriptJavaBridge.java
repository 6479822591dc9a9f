// Stand-in for the Cocos2d-x JavaScript bridge: there is no JS engine behind it. evalString prints
// each script and keeps it in a list that a run or a test can read.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> scripts = new ArrayList<>();

    public static void evalString(String script) {
        System.out.println("evalString: " + script);
        scripts.add(script);
    }
}
