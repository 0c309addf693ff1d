package com.gallavio.eluth;

/** English-to-Tamil tab: Tab2 with the languages turned round. */
public class Tab1 extends Tab2 {
	{
		languages = "sl=en&tl=ta";
	}
}
