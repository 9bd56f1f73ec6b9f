package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class OrderHistoryItem$$JsonObjectMapper extends JsonMapper<OrderHistoryItem> {

  @Override
  public OrderHistoryItem parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static OrderHistoryItem _parse(JsonParser jsonParser) throws IOException {
    OrderHistoryItem instance = new OrderHistoryItem();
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

  public static void parseField(OrderHistoryItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("group_modifiers".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<OrderHistoryModifier> collection1 = new ArrayList<OrderHistoryModifier>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          OrderHistoryModifier value1 = OrderHistoryModifier$$JsonObjectMapper._parse(jsonParser);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.groupModifiers = collection1;
      } else {
        instance.groupModifiers = null;
      }
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("pic".equals(fieldName)) {
      instance.pic = jsonParser.getValueAsString(null);
    } else if ("price".equals(fieldName)) {
      instance.price = jsonParser.getValueAsDouble();
    } else if ("quantity".equals(fieldName)) {
      instance.quantity = jsonParser.getValueAsInt();
    } else if ("single_modifiers".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<OrderHistoryModifier> collection2 = new ArrayList<OrderHistoryModifier>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          OrderHistoryModifier value2 = OrderHistoryModifier$$JsonObjectMapper._parse(jsonParser);
          if (value2 != null) {
            collection2.add(value2);
          }
        }
        instance.singleModifiers = collection2;
      } else {
        instance.singleModifiers = null;
      }
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(OrderHistoryItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(OrderHistoryItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.groupModifiers != null) {
      jsonGenerator.writeFieldName("group_modifiers");
      jsonGenerator.writeStartArray();
      for (OrderHistoryModifier element : object.groupModifiers) {
        if (element != null) {
          OrderHistoryModifier$$JsonObjectMapper._serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeStringField("id", object.id);
    jsonGenerator.writeStringField("pic", object.pic);
    jsonGenerator.writeNumberField("price", object.price);
    jsonGenerator.writeNumberField("quantity", object.quantity);
    if (object.singleModifiers != null) {
      jsonGenerator.writeFieldName("single_modifiers");
      jsonGenerator.writeStartArray();
      for (OrderHistoryModifier element : object.singleModifiers) {
        if (element != null) {
          OrderHistoryModifier$$JsonObjectMapper._serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeStringField("title", object.title);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
