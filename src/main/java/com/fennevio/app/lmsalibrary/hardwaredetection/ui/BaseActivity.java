package com.fennevio.app.lmsalibrary.hardwaredetection.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the hardware test screens.
 */
public class BaseActivity extends AppCompatActivity {
}
