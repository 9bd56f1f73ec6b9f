package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Price$$JsonObjectMapper extends JsonMapper<Price> {

  @Override
  public Price parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Price _parse(JsonParser jsonParser) throws IOException {
    Price instance = new Price();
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

  public static void parseField(Price instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("price".equals(fieldName)) {
      instance.price = jsonParser.getValueAsDouble();
    } else if ("venue".equals(fieldName)) {
      instance.venue = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Price object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Price object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("price", object.price);
    jsonGenerator.writeStringField("venue", object.venue);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
