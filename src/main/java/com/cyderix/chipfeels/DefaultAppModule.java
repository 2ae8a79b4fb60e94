package com.cyderix.chipfeels;

/**
 * Module that overrides none of the hooks.
 */
public class DefaultAppModule extends AppModule {
}
