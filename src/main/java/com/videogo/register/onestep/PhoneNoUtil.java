/*
 * Converts phone numbers between the plain digit string and a display form grouped by spaces, and
 * back again by removing the spaces.
 */
package com.videogo.register.onestep;

/**
 * 手机号格式操作工具
 */
public class PhoneNoUtil
{
    /**
     * 转化为显示用的手机号
     * 主要可以预处理一下显示样式,比如在输入13812341234时转化为138 1234 1234显示
     * @param real 真实手机号
     * @return 带分隔样式的显示用的手机号
     */
    public static String getDisplayNo(String real)
    {
        String displayStr = "";
        int length = real.length();

        // Strings of three or fewer characters, and strings whose first two digits are not 13, 14,
        // 15, 17 or 18, are returned unchanged; a null input throws at length().
        if (length > 3)
        {
            String bef = real.substring(0, 3);

            if (bef.startsWith("13") || bef.startsWith("15") 
            		|| bef.startsWith("18") || bef.startsWith("17")
                    || bef.startsWith("14"))
            {
                // Example: "13812341234" becomes "138 1234 1234", and a partial "13812" becomes
                // "138 12".
                if (length > 7)
                {
                    String firstStr = real.substring(0, 3);

                    String middleStr = real.substring(3, 7);
                    String endStr = real.substring(7);

                    displayStr = firstStr + " " + middleStr + " " + endStr;
                }
                else if (length > 3)
                {
                    String firstStr = real.substring(0, 3);

                    String middleStr = real.substring(3);
                    displayStr = firstStr + " " + middleStr;
                }
            }
            else
            {
                displayStr = real;
            }
        }
        else
        {
            displayStr = real;
        }

        return displayStr;
    }

    /**
     * 转化为真实的电话号
     * 把显示用的分格的电话号转化为真实的电话号
     * @param displayNo 显示用的电话号
     * @return 真实的电话号
     */
    public static String getRealNo(String displayNo)
    {
        // Splitting on single spaces and joining the pieces drops every space, so "138 1234 1234"
        // returns "13812341234" and a string without spaces comes back with the same content.
        String split[] = displayNo.split(" ");

        StringBuilder builder = new StringBuilder();

        if (split != null)
        {
            for (String sp : split)
            {
                builder.append(sp);
            }
        }

        String real = builder.toString();

        return real;
    }
}
