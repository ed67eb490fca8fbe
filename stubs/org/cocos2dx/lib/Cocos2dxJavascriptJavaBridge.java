// Stand-in for the Cocos2d-x engine's JS bridge. The game's JS engine can't run here: it runs
// nothing and answers 1, the code of a script that ran.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String script) {
        return 1;
    }
}
