package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Substitute$$JsonObjectMapper extends JsonMapper<Substitute> {

  @Override
  public Substitute parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Substitute _parse(JsonParser jsonParser) throws IOException {
    Substitute instance = new Substitute();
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

  public static void parseField(Substitute instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("auto_replace".equals(fieldName)) {
      instance.autoReplace = jsonParser.getValueAsBoolean();
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
    } else if ("item_id".equals(fieldName)) {
      instance.itemID = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Substitute object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Substitute object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("auto_replace", object.autoReplace);
    jsonGenerator.writeStringField("description", object.description);
    jsonGenerator.writeStringField("item_id", object.itemID);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
