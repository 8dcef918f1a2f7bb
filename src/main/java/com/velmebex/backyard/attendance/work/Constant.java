/*
 * Builds one shared root directory path at class load, ending with File.separator.
 */
package com.velmebex.backyard.attendance.work;

import java.io.File;

public class Constant {
    public final static String DIR_ROOT = FileUtils.getRootPath() + File.separator;

}
