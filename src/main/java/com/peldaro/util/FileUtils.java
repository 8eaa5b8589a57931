/*
 * Static helpers for files on disk and in app assets: copying, recursive deletion, reading and
 * writing text, and an existence test. Failures are logged or printed and reported only through a
 * false result, or through the text gathered before the failure.
 */
package com.peldaro.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileUtils
{
    /**
     * Copies the whole source file over the destination. Any exception is logged, and the result
     * is false.
     */
    public static boolean CopyFile(File Source, File Destination)
    {
        try
        {
            // If the source cannot be opened, the exception reaches the outer catch and the method
            // returns false.
            FileChannel InChannel = new FileInputStream(Source).getChannel();
            FileChannel OutChannel = null;

            try
            {
                OutChannel = new FileOutputStream(Destination).getChannel();

                // Requests the whole source, from position 0 to its size, in one call. Opening the
                // destination has already truncated any earlier content.
                InChannel.transferTo(0, InChannel.size(), OutChannel);
            }
            finally
            {
                // Both channels are closed whether the transfer succeeds or throws. OutChannel
                // stays null if the destination failed to open.
                if (InChannel != null) InChannel.close();
                if (OutChannel != null) OutChannel.close();
            }
            return true;
        }
        catch (Exception ex)
        {
            Log.i("Exception", ex + ": " + ex.getMessage());
            Log.i("Exception", "" + ex.getStackTrace());
        }
        return false;
    }

    public static void DeleteFile(File fileOrDirectory)
    {
        // A file, or an unreadable directory, lists null, and then only its own delete is tried.
        File[] Children = fileOrDirectory.listFiles();
        // Children are removed first, so each directory is empty by the time its own delete runs.
        if (Children != null)
            for (File child : Children)
                DeleteFile(child);

        fileOrDirectory.delete();
    }

    public static String ReadFile(String FilePath, String fileName)
    {
        StringBuilder text = new StringBuilder();

        try
        {
            File file = new File(FilePath, fileName);
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            try
            {
                // The line separator is appended after each line, the last one included, so a file
                // with lines "a" and "b" reads back as "a", separator, "b", separator.
                while ((line = br.readLine())!= null)
                    text.append(line + System.getProperty("line.separator"));
            }
            finally
            {
                br.close();
            }
        }
        catch (Exception ex)
        {
            Log.i("Exception", ex + ": " + ex.getMessage());
            Log.i("Exception", "" + ex.getStackTrace());
        }

        return text.toString();
    }

    public static boolean FileExists(String Path, String FileName)
    {
        return new File(Path, FileName).exists();
    }

    /**
     * Returns whether the text was written.
     */
    public static boolean WriteFile(String Path, String fileName, String text)
    {
        File NewFile = new File(Path, fileName);

        try
        {
            // createNewFile does nothing for an existing file; the exists check then passes and
            // the stream truncates and overwrites it. A missing parent folder throws IOException,
            // which is handled below.
            NewFile.createNewFile();

            if (NewFile.exists())
            {
                OutputStream OStream;

                try
                {
                    OStream = new FileOutputStream(NewFile);
                    try
                    {
                        // getBytes encodes with the platform default charset.
                        OStream.write(text.getBytes());
                    }
                    finally
                    {
                        OStream.close();
                    }
                    return true;
                }
                catch (FileNotFoundException FileEx)
                {
                    FileEx.printStackTrace();
                }
            }
        }
        catch (IOException e)
        {
            Log.e("E", "Could not create new Script " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public static String ReadFileFromAssets(Context Context, String FileName)
    {
        StringBuilder Text = new StringBuilder();

        try
        {
            // Assets are decoded as UTF-8. Any failure is swallowed and yields the text read so
            // far, which is empty if the open failed.
            BufferedReader Reader = new BufferedReader(new InputStreamReader(Context.getAssets().open(FileName), "UTF-8"));
            String mLine;

            try
            {
                while ((mLine = Reader.readLine()) != null)
                    Text.append(mLine + System.getProperty("line.separator"));
            }
            finally
            {
                Reader.close();
            }
        }
        catch (Exception e)
        {

        }

        return Text.toString();
    }
}
