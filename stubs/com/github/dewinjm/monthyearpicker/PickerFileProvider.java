package com.github.dewinjm.monthyearpicker;

import androidx.core.content.FileProvider;

/**
 * Stand-in for the month-year picker library's own FileProvider (authority
 * "com.github.dewinjm.monthyearpicker.provider", declared in the app's manifest as the library's would be).
 */
public class PickerFileProvider extends FileProvider {
}
