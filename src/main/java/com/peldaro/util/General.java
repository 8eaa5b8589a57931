/*
 * Returns true only when none of the arguments is null; with no arguments it returns true.
 */
package com.peldaro.util;

public class General
{
    public static boolean MultiNullCheck(Object... Objects)
    {
        for(int x=0; x < Objects.length; x++)
        {
            if (Objects[x] == null)
                return false;
        }

        return true;
    }
}
