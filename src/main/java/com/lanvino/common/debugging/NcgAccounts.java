/*
 * Holds a fixed, ordered table of account credential pairs and looks them up by a numeric string
 * index. getIdx turns the string into a list position, and the public methods all go through it,
 * returning false or "" when the index is rejected.
 */
package com.lanvino.common.debugging;

import java.util.ArrayList;
import java.util.List;

public class NcgAccounts {
	/**
	 * Each entry is a two-element array indexed by USR and PWD, filled once by the static block;
	 * the list order defines which index maps to which account.
	 */
	private static List<String[]> sAccounts = new ArrayList<String[]>();
	private static final int USR = 0;
	private static final int PWD = 1;
	
	static {
		sAccounts.add(new String[] {"15550100" + "100".trim(), "<NCG_PASSWORD_" + "1>".trim()});
		sAccounts.add(new String[] {"15550100" + "101".trim(), "<NCG_PASSWORD_" + "2>".trim()});
		sAccounts.add(new String[] {"15550100" + "102".trim(), "<NCG_PASSWORD_" + "3>".trim()});
		
		sAccounts.add(new String[] {"15550199" + "200".trim(), "<NCG_PASSWORD_" + "4>".trim()});
		sAccounts.add(new String[] {"15550199" + "201".trim(), "<NCG_PASSWORD_" + "5>".trim()});
		sAccounts.add(new String[] {"15550199" + "202".trim(), "<NCG_PASSWORD_" + "6>".trim()});
		sAccounts.add(new String[] {"15550199" + "203".trim(), "<NCG_PASSWORD_" + "7>".trim()});
		sAccounts.add(new String[] {"15550199" + "204".trim(), "<NCG_PASSWORD_" + "8>".trim()});
	}
	
	/**
	 * Parses the string as a position in sAccounts: with eight entries "0" through "7" are
	 * accepted, while "8", "-1", null or "abc" (parse exception) all map to -1.
	 */
	private static int getIdx(String xNumber) {
		int retVal = -1;
		try {
			retVal = Integer.parseInt(xNumber);
			if (retVal < 0 || retVal >= sAccounts.size())
				retVal = -1;
		} catch (Exception e) {
			retVal = -1;
		}
		return retVal;
	}
	
	public static boolean isValidNcg(String xNumber) {
		return getIdx(xNumber) != -1;
	}
	
	public static String getUsername(String xNumber) {
		int idx = getIdx(xNumber);
		if (idx == -1)
			return "";
		return sAccounts.get(idx)[USR];
	}
	
	public static String getPassword(String xNumber) {
		int idx = getIdx(xNumber);
		if (idx == -1)
			return "";
		return sAccounts.get(idx)[PWD];
	}
}
