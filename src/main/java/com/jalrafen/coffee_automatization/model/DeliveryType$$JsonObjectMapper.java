package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DeliveryType$$JsonObjectMapper extends JsonMapper<DeliveryType> {

  @Override
  public DeliveryType parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static DeliveryType _parse(JsonParser jsonParser) throws IOException {
    DeliveryType instance = new DeliveryType();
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

  public static void parseField(DeliveryType instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("mode".equals(fieldName)) {
      instance.mode = jsonParser.getValueAsInt();
    } else if ("slots".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Slot> collection1 = new ArrayList<Slot>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Slot value1 = Slot$$JsonObjectMapper._parse(jsonParser);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.slots = collection1;
      } else {
        instance.slots = null;
      }
    } else if ("time_picker_min".equals(fieldName)) {
      instance.timePickerMin = jsonParser.getValueAsInt();
    } else if ("time_required".equals(fieldName)) {
      instance.timeRequired = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(DeliveryType object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(DeliveryType object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeNumberField("mode", object.mode);
    if (object.slots != null) {
      jsonGenerator.writeFieldName("slots");
      jsonGenerator.writeStartArray();
      for (Slot element : object.slots) {
        if (element != null) {
          Slot$$JsonObjectMapper._serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("time_picker_min", object.timePickerMin);
    jsonGenerator.writeBooleanField("time_required", object.timeRequired);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
