/*
 * Stand-in for the Cocos2d-x Lua bridge: the game's Lua is not here, so a call to a Lua function
 * handle is written to the log with the value it carries.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("cocos2dx", "callLuaFunctionWithString(" + luaFunctionId + ", " + value + ")");
    }
}
