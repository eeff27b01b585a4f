/*
 * Stand-in for the Baidu navigation SDK's route-guide sub-view callback (h's listener type). The
 * SDK's sub-views report through it; the pick-point window makes no call on it.
 */
package com.baidu.navisdk.ui.routeguide.subview;

public interface b {
}
