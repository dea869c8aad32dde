package io.dcloud.uni_modules.zy_floatWindow;

public final class R {

	private R(){};

}
