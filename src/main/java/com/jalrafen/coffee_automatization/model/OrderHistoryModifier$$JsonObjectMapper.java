package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OrderHistoryModifier$$JsonObjectMapper extends JsonMapper<OrderHistoryModifier> {

  @Override
  public OrderHistoryModifier parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static OrderHistoryModifier _parse(JsonParser jsonParser) throws IOException {
    OrderHistoryModifier instance = new OrderHistoryModifier();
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

  public static void parseField(OrderHistoryModifier instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("choice".equals(fieldName)) {
      instance.choice = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("quantity".equals(fieldName)) {
      instance.quantity = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(OrderHistoryModifier object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(OrderHistoryModifier object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeStringField("choice", object.choice);
    jsonGenerator.writeStringField("id", object.id);
    jsonGenerator.writeNumberField("quantity", object.quantity);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
