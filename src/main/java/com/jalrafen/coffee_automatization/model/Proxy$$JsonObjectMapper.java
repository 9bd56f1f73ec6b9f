package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Proxy$$JsonObjectMapper extends JsonMapper<Proxy> {

  @Override
  public Proxy parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Proxy _parse(JsonParser jsonParser) throws IOException {
    Proxy instance = new Proxy();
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

  public static void parseField(Proxy instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("image".equals(fieldName)) {
      instance.image = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("namespace".equals(fieldName)) {
      instance.namespace = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Proxy object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Proxy object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeStringField("image", object.image);
    jsonGenerator.writeStringField("name", object.name);
    jsonGenerator.writeStringField("namespace", object.namespace);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
