package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Venue$$JsonObjectMapper extends JsonMapper<Venue> {

  @Override
  public Venue parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Venue _parse(JsonParser jsonParser) throws IOException {
    Venue instance = new Venue();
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

  public static void parseField(Venue instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("address".equals(fieldName)) {
      instance.address = jsonParser.getValueAsString(null);
    } else if ("called_phone".equals(fieldName)) {
      instance.calledPhone = jsonParser.getValueAsString(null);
    } else if ("company_namespace".equals(fieldName)) {
      instance.companyNamespace = jsonParser.getValueAsString(null);
    } else if ("distance".equals(fieldName)) {
      instance.distance = jsonParser.getValueAsDouble();
    } else if ("extra_info".equals(fieldName)) {
      instance.extraInfo = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("is_open".equals(fieldName)) {
      instance.isOpen = jsonParser.getValueAsBoolean();
    } else if ("lat".equals(fieldName)) {
      instance.lat = jsonParser.getValueAsDouble();
    } else if ("lon".equals(fieldName)) {
      instance.lon = jsonParser.getValueAsDouble();
    } else if ("pic".equals(fieldName)) {
      instance.pic = jsonParser.getValueAsString(null);
    } else if ("schedule".equals(fieldName)) {
      instance.schedule = Schedule$$JsonObjectMapper._parse(jsonParser);
    } else if ("schedule_str".equals(fieldName)) {
      instance.scheduleString = jsonParser.getValueAsString(null);
    } else if ("time_breaks_str".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String value1 = jsonParser.getValueAsString(null);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.timeBreaksStr = collection1;
      } else {
        instance.timeBreaksStr = null;
      }
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Venue object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Venue object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeStringField("address", object.address);
    jsonGenerator.writeStringField("called_phone", object.calledPhone);
    jsonGenerator.writeStringField("company_namespace", object.companyNamespace);
    jsonGenerator.writeNumberField("distance", object.distance);
    jsonGenerator.writeStringField("extra_info", object.extraInfo);
    jsonGenerator.writeStringField("id", object.id);
    jsonGenerator.writeBooleanField("is_open", object.isOpen);
    jsonGenerator.writeNumberField("lat", object.lat);
    jsonGenerator.writeNumberField("lon", object.lon);
    jsonGenerator.writeStringField("pic", object.pic);
    if (object.schedule != null) {
      jsonGenerator.writeFieldName("schedule");
      Schedule$$JsonObjectMapper._serialize(object.schedule, jsonGenerator, true);
    }
    jsonGenerator.writeStringField("schedule_str", object.scheduleString);
    if (object.timeBreaksStr != null) {
      jsonGenerator.writeFieldName("time_breaks_str");
      jsonGenerator.writeStartArray();
      for (String element : object.timeBreaksStr) {
        jsonGenerator.writeString(element);
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeStringField("title", object.title);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
