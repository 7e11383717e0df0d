/*
 * Numeric ids of bindable properties; DataBinderMapperImpl maps them back to names.
 */
package com.sellalin.exam.android;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
