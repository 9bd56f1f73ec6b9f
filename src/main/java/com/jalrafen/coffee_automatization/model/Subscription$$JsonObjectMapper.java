package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Subscription$$JsonObjectMapper extends JsonMapper<Subscription> {

  @Override
  public Subscription parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Subscription _parse(JsonParser jsonParser) throws IOException {
    Subscription instance = new Subscription();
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

  public static void parseField(Subscription instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("amount".equals(fieldName)) {
      instance.amount = jsonParser.getValueAsInt();
    } else if ("days".equals(fieldName)) {
      instance.days = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(Subscription object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Subscription object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("amount", object.amount);
    jsonGenerator.writeNumberField("days", object.days);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
