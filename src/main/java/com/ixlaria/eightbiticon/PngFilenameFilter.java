/*
 * Accepts a directory entry only when Android's bitmap decoder reports its type as image/png,
 * judging by file content rather than extension; .nomedia is rejected without decoding.
 */
package com.ixlaria.eightbiticon;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FilenameFilter;

class PngFilenameFilter implements FilenameFilter
{
    final MyBitsAdapter adapter;
    
    PngFilenameFilter(MyBitsAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public boolean accept(File dir, String filename)
    {
        boolean fileMatchesFilter = false;
        if(!filename.equals(".nomedia"))
        {
            final File candidate = new File(dir, filename);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the header without allocating pixels; for unreadable or
            // non-image files outMimeType stays null and the entry is rejected.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(candidate.getAbsolutePath(), options);
            final String mimeType = options.outMimeType;
            if(mimeType != null && mimeType.equals("image/png"))
            {
                fileMatchesFilter = true;
            }
        }
        return fileMatchesFilter;
    }
}
