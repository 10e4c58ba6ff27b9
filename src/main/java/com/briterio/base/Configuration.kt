package com.briterio.base

/** The app's configuration, as ConfigurationProvider gives it. */
class Configuration
