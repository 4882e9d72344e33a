// Stand-in for SwipyRefreshLayoutDirection of the SwipyRefreshLayout library
// (com.orangegangsters.github.swipyrefreshlayout), which is not served here: which pulls refresh.
package com.orangegangsters.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH
}
