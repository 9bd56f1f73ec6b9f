package com.jalrafen.coffee_automatization.model.module.type10;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Remainder$$JsonObjectMapper extends JsonMapper<Remainder> {

  @Override
  public Remainder parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Remainder _parse(JsonParser jsonParser) throws IOException {
    Remainder instance = new Remainder();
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

  public static void parseField(Remainder instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("value".equals(fieldName)) {
      instance.value = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Long.valueOf(jsonParser.getValueAsLong());
    } else if ("venue_id".equals(fieldName)) {
      instance.venueId = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Remainder object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Remainder object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.value != null) {
      jsonGenerator.writeNumberField("value", object.value);
    }
    jsonGenerator.writeStringField("venue_id", object.venueId);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
