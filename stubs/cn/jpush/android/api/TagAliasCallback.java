/*
 * Plain stand-in for the outside push SDK's TagAliasCallback (cn.jpush.android.api), which no
 * registry serves: the answer to setting an alias and tags (code 0 = done).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
