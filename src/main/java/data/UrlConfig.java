package data;

import serialization.FieldName;

public final class UrlConfig {
    
    @FieldName("url")
    private String url;
}
