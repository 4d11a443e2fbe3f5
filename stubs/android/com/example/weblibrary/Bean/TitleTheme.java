// Stand-in for the 53KF chat SDK's title bar theme.
package com.example.weblibrary.Bean;

public enum TitleTheme { black, white }
