/*
 * Converts a byte count into the number of B, KB, MB or GB, as text.
 */
package top.telmevo.sina.ToolsClass;

import java.text.DecimalFormat;

/**
 * 文件大小换算
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * 把字节数换算成 sizeType 指定的单位 (1 B, 2 KB, 3 MB, 4 GB), 保留两位小数, 不带单位
     */
    public static String FormetFileSize(long fileS, int sizeType) {
        DecimalFormat df = new DecimalFormat("0.00");
        double value = fileS;
        // Divides by 1024 once for each step above bytes. For example, 1572864 with sizeType 3
        // gives 1572864/1024/1024 = 1.5, formatted as "1.50". A sizeType of 1 or less leaves the
        // byte count unchanged.
        for (int i = SIZETYPE_B; i < sizeType; i++) {
            value /= 1024;
        }
        return df.format(value);
    }
}
