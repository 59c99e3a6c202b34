/*
 * Supplies the base extractor with a pattern that matches a whole line starting "Softversion: PD"
 * and captures from "PD" to the line end, plus its name and priority 1.
 */
package com.vivo.ic.crashcollector.romversion;

import java.util.regex.Pattern;

public class RomVersionExtractor extends Extractor {

	@Override
	public Pattern getPattern() {
		return Pattern.compile("^Softversion: (PD.*)$");
	}

	@Override
	public String getName() {
		return "CrashRomVerExtractor";
	}

	@Override
	public int getPriority() {
		return 1;
	}

}
