package com.dradetro.emoji;

import com.dradetro.reusable.BaseApplication;

/**
 * 应用
 */
public class App extends BaseApplication {
}
