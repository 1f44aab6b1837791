package com.valvovan.app;

/**
 * Constantes de build.
 *   - BASE_URL: endpoint de la API REST.
 *   - STORAGE_URL: endpoint para descarga de archivos.
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.valvovan.app";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 2;

    public static final String VERSION_NAME = "1.1.0";

    /** Endpoint base de la API REST. */
    public static final String BASE_URL = "https://app.example/api/v1/";

    /** Endpoint para servir archivos subidos al servidor. */
    public static final String STORAGE_URL = "https://app.example/storage/uploads/";
}
