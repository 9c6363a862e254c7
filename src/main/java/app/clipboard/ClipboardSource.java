/*
 * Abstracts one clipboard entry: its URI, description, data and fallback URI, plus clearing it.
 */
package app.clipboard;

import android.content.ClipDescription;
import android.net.Uri;

public interface ClipboardSource {
    void clear();

    Uri getUri();

    ClipDescription getDescription();

    Object getData();

    Uri getFallbackUri();
}
