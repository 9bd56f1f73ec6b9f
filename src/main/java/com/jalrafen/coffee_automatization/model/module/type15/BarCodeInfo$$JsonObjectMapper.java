package com.jalrafen.coffee_automatization.model.module.type15;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class BarCodeInfo$$JsonObjectMapper extends JsonMapper<BarCodeInfo> {

  @Override
  public BarCodeInfo parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static BarCodeInfo _parse(JsonParser jsonParser) throws IOException {
    BarCodeInfo instance = new BarCodeInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(BarCodeInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("expires_in".equals(fieldName)) {
      instance.expiresIn = jsonParser.getValueAsLong();
    } else if ("image_url".equals(fieldName)) {
      instance.imageUrl = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(BarCodeInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(BarCodeInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("expires_in", object.expiresIn);
    jsonGenerator.writeStringField("image_url", object.imageUrl);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
