/*
 * Persists the user's own presence in one settings string, ESetting.ImPresenceData, and rebuilds
 * it later. Saving writes the status ordinal, the separator and the URL-encoded note. Loading
 * splits on the separator, maps the ordinal back to a status and decodes the note, so the two
 * methods must agree on this layout.
 */
package com.lanvino.common.controller.presence;

import android.text.TextUtils;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.rx.Optional;
import com.lanvino.common.util.Log;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class OwnPresenceRepository {
    private final ISettings<ESetting> mSettings;
    /**
     * Example: status ordinal 2 with note "Out to lunch" is stored as 2#!#!#Out+to+lunch. The text
     * has no regex metacharacters, so split() matches it literally.
     */
    private static final String FIELD_SEPARATOR = "#!#!#";

    public OwnPresenceRepository(ISettings<ESetting> settings) {
        mSettings = settings;
    }

    public void savePresenceToSettings(OwnPresence ownPresence) {
        String presenceString = "";
        // Stored as an ordinal, so a saved value depends on the declaration order of
        // EPresenceStatus.
        presenceString += ownPresence.getStatus().ordinal();
        String note = "";
        try {
            note = URLEncoder.encode(ownPresence.getRealPresenceNote(), "UTF-8");
        } catch (Exception e) {
            Log.e("URLEncoder error: ", e);
        }
        presenceString = String.format("%s%s%s", presenceString, FIELD_SEPARATOR, note);
        mSettings.set(ESetting.ImPresenceData, presenceString);
    }

    public Optional<OwnPresence> getPresenceFromSettings() {
        String presenceString = mSettings.getStr(ESetting.ImPresenceData);
        if (TextUtils.isEmpty(presenceString) || presenceString.equals(FIELD_SEPARATOR) || !presenceString.contains(FIELD_SEPARATOR)) {
            return Optional.missing();
        }
        String[] array = presenceString.split(FIELD_SEPARATOR);
        EPresenceStatus status = getPresenceStatus(array[0]);
        String note = "";
        // An empty note was saved as a trailing separator, which split() drops, leaving only the
        // status element. The note then stays empty.
        if (array.length > 1) {
            try {
                array[1] = URLDecoder.decode(array[1], "UTF-8");
            } catch (Exception e) {
                Log.e("URLDecoder error: ", e);
            }
            note = array[1];
        }

        return Optional.strict(new OwnPresence(status, note));
    }

    /**
     * Unparsable text and an ordinal that matches no constant both fall back to Unknown. For
     * example, "#!#!#x" splits to an empty first element, which fails parsing.
     */
    private EPresenceStatus getPresenceStatus(String statusStr) {
        EPresenceStatus ret = EPresenceStatus.Unknown;
        try {
            int ordinal = Integer.parseInt(statusStr);
            for (EPresenceStatus s : EPresenceStatus.values()) {
                if (s.ordinal() == ordinal) {
                    ret = s;
                    break;
                }
            }
        } catch(Exception e) {
            Log.e("exception: statusStr: " + statusStr, e);
        }
        return ret;
    }
}
